/*
 * Forwards a channel option and banner specs to a wrapped ChannelSpec.ChannelBuilder; each setter
 * writes straight through, and build returns what the builder then holds.
 */
package app.builders

class ChannelDsl private constructor(private val _builder: ChannelSpec.ChannelBuilder) {
    fun build(): ChannelSpec = _builder.build()
    fun setOption(value: ChannelOption) { _builder.setOption(value) }
    fun setSpec(value: BannerSpec) { _builder.setSpec(value) }
    /**
     * Goes to the builder's addSpec, not setSpec; how the two combine is up to the builder.
     */
    fun addSpec(value: BannerSpec) { _builder.addSpec(value) }
    fun setBackupSpec(value: BannerSpec) { _builder.setBackupSpec(value) }
    fun setFallbackSpec(value: BannerSpec) { _builder.setFallbackSpec(value) }
    
    companion object {
        fun create(builder: ChannelSpec.ChannelBuilder): ChannelDsl = ChannelDsl(builder)
    }
}
