/*
 * Sets a single string identifier on an IdentifierSpec.IdentifierBuilder and builds the
 * IdentifierSpec that ScheduleDsl takes.
 */
package app.builders

class IdentifierDsl private constructor(private val _builder: IdentifierSpec.IdentifierBuilder) {
    fun build(): IdentifierSpec = _builder.build()
    fun setIdentifier(value: String) { _builder.setIdentifier(value) }
    
    companion object {
        fun create(builder: IdentifierSpec.IdentifierBuilder): IdentifierDsl = IdentifierDsl(builder)
    }
}
