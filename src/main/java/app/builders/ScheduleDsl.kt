/*
 * Puts one IdentifierSpec, as built by IdentifierDsl, into a ScheduleSpec.ScheduleBuilder and
 * returns the built ScheduleSpec.
 */
package app.builders

class ScheduleDsl private constructor(private val _builder: ScheduleSpec.ScheduleBuilder) {
    fun build(): ScheduleSpec = _builder.build()
    fun setIdentifier(value: IdentifierSpec) { _builder.setIdentifier(value) }
    
    companion object {
        fun create(builder: ScheduleSpec.ScheduleBuilder): ScheduleDsl = ScheduleDsl(builder)
    }
}
