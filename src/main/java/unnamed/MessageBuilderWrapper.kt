/*
 * Wraps a Message2.Builder that can only be made through Factory.create, passing each ByteString
 * to add and finishing with build.
 */
package unnamed

import com.google.protobuf.ByteString

class MessageBuilderWrapper private constructor (private val builder: Message2.Builder) {

    /**
     * Calls the same wrapped builder that add writes to.
     */
    fun build() : Message2 {
        return builder.build()
    }

    fun add(value: ByteString) {
        builder.add(value)
    }

    companion object Factory {
        fun create(builder: Message2.Builder) : MessageBuilderWrapper {
            return MessageBuilderWrapper(builder)
        }
    }
}
