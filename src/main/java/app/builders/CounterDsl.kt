/*
 * Wraps an ExtensionSpec.ExtensionSpecBuilder to set a Long count and a protobuf Timestamp, then
 * builds the ExtensionSpec that TargetDsl.setExtension takes.
 */
package app.builders

import com.google.protobuf.Timestamp

class CounterDsl private constructor(private val _builder: ExtensionSpec.ExtensionSpecBuilder) {
    fun build(): ExtensionSpec = _builder.build()
    fun setCount(value: Long) { _builder.setCount(value) }
    fun setTimestamp(value: Timestamp) { _builder.setTimestamp(value) }
    
    companion object {
        fun create(builder: ExtensionSpec.ExtensionSpecBuilder): CounterDsl = CounterDsl(builder)
    }
}
