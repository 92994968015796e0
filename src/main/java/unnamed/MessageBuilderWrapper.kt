package unnamed

import com.google.protobuf.ByteString as h

/**
 * Private constructor: obtain instances through Factory.create.
 */
class MessageBuilderWrapper private constructor (private val builder: Message2.Builder) {

    fun build() : Message2 {
        // Throws ClassCastException unless the builder yields a Message2.
        return builder.build() as Message2
    }

    fun add(value: h) {
        builder.add(value)
    }

    companion object Factory {
        fun create(builder: Message2.Builder) : MessageBuilderWrapper {
            return MessageBuilderWrapper(builder)
        }
    }
}
