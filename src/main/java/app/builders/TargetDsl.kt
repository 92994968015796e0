package app.builders

import com.google.protobuf.ByteString as h
import com.google.protobuf.Timestamp as n1

class TargetDsl private constructor(private val _builder: ExtensionMessage.ExtensionTarget.TargetBuilder) {
    fun build(): ExtensionMessage.ExtensionTarget = _builder.build()
    fun setHandler(value: h) { _builder.setHandler(value) }
    fun setExtension(value: ExtensionSpec) { _builder.setExtension(value) }
    fun setHandlerSpec(value: HandlerSpec) { _builder.setHandlerSpec(value) }
    /**
     * setTimestamp and addTimestamp both accept an n1; the builder, not this wrapper, decides how
     * they combine.
     */
    fun setTimestamp(value: n1) { _builder.setTimestamp(value) }
    fun setOptions(value: OptionsSpec) { _builder.setOptions(value) }
    fun addTimestamp(value: n1) { _builder.addTimestamp(value) }
    
    companion object {
        fun create(builder: ExtensionMessage.ExtensionTarget.TargetBuilder): TargetDsl = TargetDsl(builder)
    }
}
