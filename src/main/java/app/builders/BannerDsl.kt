/*
 * Wraps a BannerSpec.BannerBuilder so callers set a size and a mode through this class, then call
 * build to get the BannerSpec.
 */
package app.builders

class BannerDsl private constructor(private val _builder: BannerSpec.BannerBuilder) {
    fun build(): BannerSpec = _builder.build()
    fun setSize(value: SizeSpec) { _builder.setSize(value) }
    fun setMode(value: SizeOption) { _builder.setMode(value) }
    
    companion object {
        fun create(builder: BannerSpec.BannerBuilder): BannerDsl = BannerDsl(builder)
    }
}
