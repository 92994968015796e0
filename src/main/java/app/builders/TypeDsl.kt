/*
 * Sets a TypeSpec's name, option and kind through its TypeBuilder, reads the kind back, and builds
 * the TypeSpec.
 */
package app.builders

class TypeDsl private constructor(private val _builder: TypeSpec.TypeBuilder) {
    fun build(): TypeSpec = _builder.build()
    fun setTypeName(value: String) { _builder.setTypeName(value) }
    fun setTypeOption(value: TypeOption) { _builder.setTypeOption(value) }
    fun setTypeKind(value: TypeKind) { _builder.setTypeKind(value) }
    /**
     * Calls getType on the builder on each access; how it relates to setTypeKind is decided by the
     * builder, not here.
     */
    val type: TypeKind get() = _builder.getType()
    
    companion object {
        fun create(builder: TypeSpec.TypeBuilder): TypeDsl = TypeDsl(builder)
    }
}
