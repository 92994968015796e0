package app.builders

import com.google.protobuf.kotlin.DslList as b

class OptionsDsl private constructor(private val _builder: OptionsSpec.OptionsBuilder) {
    fun build(): OptionsSpec = _builder.build()
    /**
     * Member extension, so it is callable only on a b receiver with OptionsDsl in scope.
     */
    fun b<Any?, Nothing>.addAllOptions(values: Iterable<Any?>) { _builder.addAllOptions(values) }
    /**
     * A new b is built around the builder's list on every read.
     */
    val options: b<Any?, Nothing> get() = b(_builder.getOptionsList())
    
    companion object {
        fun create(builder: OptionsSpec.OptionsBuilder): OptionsDsl = OptionsDsl(builder)
    }
}
