package app.builders

import com.google.protobuf.kotlin.DslList

class OptionsDsl private constructor(private val _builder: OptionsSpec.OptionsBuilder) {
    fun build(): OptionsSpec = _builder.build()
    /**
     * Member extension, so it is callable only on a DslList receiver with OptionsDsl in scope.
     */
    fun DslList<Any?, Nothing>.addAllOptions(values: Iterable<Any?>) { _builder.addAllOptions(values) }
    /**
     * A new DslList is built around the builder's list on every read.
     */
    val options: DslList<Any?, Nothing> get() = DslList(_builder.getOptionsList())
    
    companion object {
        fun create(builder: OptionsSpec.OptionsBuilder): OptionsDsl = OptionsDsl(builder)
    }
}
