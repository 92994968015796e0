/*
 * Wraps a MediationMessage.MediationBuilder to set mediation provider details, such as ids,
 * version, type and text fields, and then builds a MediationMessage.
 */
package app.builders

class MediationDsl private constructor(private val _builder: MediationMessage.MediationBuilder) {
    fun build(): MediationMessage = _builder.build()
    /**
     * Calls the builder's getMediationProvider on each access, so it reflects the builder's
     * current state, including any earlier setProvider call.
     */
    val provider: MediationProvider get() = _builder.getMediationProvider()
    fun setProviderId(value: String) { _builder.setProviderId(value) }
    fun setEnabled(value: Boolean) { _builder.setEnabled(value) }
    /**
     * The Int version is forwarded without a range check.
     */
    fun setVersion(value: Int) { _builder.setVersion(value) }
    fun setProvider(value: MediationProvider) { _builder.setProvider(value) }
    fun setProviderType(value: MediationType) { _builder.setProviderType(value) }
    fun setPlacement(value: String) { _builder.setPlacement(value) }
    fun setUnitName(value: String) { _builder.setUnitName(value) }
    fun setDescription(value: String) { _builder.setDescription(value) }
    
    companion object {
        fun create(builder: MediationMessage.MediationBuilder): MediationDsl = MediationDsl(builder)
    }
}
