/*
 * Builds a LayoutSpec from a FilterItem and an AdConfig; RuleDsl.setLayout consumes the result.
 */
package app.builders

class LayoutDsl private constructor(private val _builder: LayoutSpec.LayoutBuilder) {
    fun build(): LayoutSpec = _builder.build()
    fun setItem(value: FilterItem) { _builder.setItem(value) }
    fun setConfig(value: AdConfig) { _builder.setConfig(value) }
    
    companion object {
        fun create(builder: LayoutSpec.LayoutBuilder): LayoutDsl = LayoutDsl(builder)
    }
}
