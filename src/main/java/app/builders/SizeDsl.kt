/*
 * Sets a fluid flag, a width and heights on a SizeSpec.SizeBuilder and builds the SizeSpec that
 * BannerDsl.setSize takes.
 */
package app.builders

class SizeDsl private constructor(private val _builder: SizeSpec.SizeBuilder) {
    fun build(): SizeSpec = _builder.build()
    fun setFluid(value: Boolean) { _builder.setFluid(value) }
    /**
     * Width is a Float while both heights are Int; no check here relates height to minHeight.
     */
    fun setWidth(value: Float) { _builder.setWidth(value) }
    fun setHeight(value: Int) { _builder.setHeight(value) }
    fun setMinHeight(value: Int) { _builder.setMinHeight(value) }
    
    companion object {
        fun create(builder: SizeSpec.SizeBuilder): SizeDsl = SizeDsl(builder)
    }
}
