/*
 * Builds an ExtensionMessage.ExtensionTarget from handler bytes, nested specs such as CounterDsl
 * and HandlerDsl produce, an OptionsSpec and protobuf timestamps; every call writes straight into
 * the TargetBuilder.
 */
package app.builders

import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp

class TargetDsl private constructor(private val _builder: ExtensionMessage.ExtensionTarget.TargetBuilder) {
    fun build(): ExtensionMessage.ExtensionTarget = _builder.build()
    /**
     * Takes raw bytes, while setHandlerSpec takes a structured HandlerSpec; the builder receives
     * the two through separate methods.
     */
    fun setHandler(value: ByteString) { _builder.setHandler(value) }
    fun setExtension(value: ExtensionSpec) { _builder.setExtension(value) }
    fun setHandlerSpec(value: HandlerSpec) { _builder.setHandlerSpec(value) }
    /**
     * setTimestamp and addTimestamp both accept a Timestamp; the builder, not this wrapper, decides how
     * they combine.
     */
    fun setTimestamp(value: Timestamp) { _builder.setTimestamp(value) }
    fun setOptions(value: OptionsSpec) { _builder.setOptions(value) }
    fun addTimestamp(value: Timestamp) { _builder.addTimestamp(value) }
    
    companion object {
        fun create(builder: ExtensionMessage.ExtensionTarget.TargetBuilder): TargetDsl = TargetDsl(builder)
    }
}
