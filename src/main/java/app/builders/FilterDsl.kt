/*
 * Collects filter settings, including an AdConfig such as ConfigDsl builds, into a
 * FilterSpec.FilterBuilder and returns the built FilterSpec, which RuleDsl.setFilterSpec accepts.
 */
package app.builders

import com.google.protobuf.ByteString

class FilterDsl private constructor(private val _builder: FilterSpec.FilterBuilder) {
    fun build(): FilterSpec = _builder.build()
    fun setName(value: String) { _builder.setName(value) }
    fun setEnabled(value: Boolean) { _builder.setEnabled(value) }
    fun setItem(value: FilterItem) { _builder.setItem(value) }
    fun setOption(value: FilterOption) { _builder.setOption(value) }
    /**
     * The handler is a raw protobuf ByteString passed on as is, the same way ResponseDsl and
     * TargetDsl take handler bytes.
     */
    fun setHandler(value: ByteString) { _builder.setHandler(value) }
    fun setConfig(value: AdConfig) { _builder.setConfig(value) }
    fun setMode(value: FilterMode) { _builder.setMode(value) }
    
    companion object {
        fun create(builder: FilterSpec.FilterBuilder): FilterDsl = FilterDsl(builder)
    }
}
