package unnamed

import com.google.protobuf.ByteString

/** The message that MessageBuilderWrapper builds: the bytes added, in order. */
data class Message2(val values: List<ByteString> = emptyList()) {
    class Builder {
        private var m = Message2()
        fun add(v: ByteString) { m = m.copy(values = m.values.plusElement(v)) }
        fun build() = m
    }
}
