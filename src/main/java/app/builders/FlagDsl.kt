/*
 * Sets and reads back the enabled and visible flags of a FlagSpec.FlagBuilder before building the
 * FlagSpec.
 */
package app.builders

class FlagDsl private constructor(private val _builder: FlagSpec.FlagBuilder) {
    fun build(): FlagSpec = _builder.build()
    fun setEnabled(value: Boolean) { _builder.setEnabled(value) }
    /**
     * Reads the builder on each access, so it reflects the most recent setVisible call.
     */
    val isVisible: Boolean get() = _builder.isVisible()
    fun setVisible(value: Boolean) { _builder.setVisible(value) }
    val isEnabled: Boolean get() = _builder.isEnabled()
    
    companion object {
        fun create(builder: FlagSpec.FlagBuilder): FlagDsl = FlagDsl(builder)
    }
}
