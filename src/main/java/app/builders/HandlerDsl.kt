/*
 * Stores primary and secondary ByteString values in a HandlerSpec.HandlerBuilder and builds the
 * HandlerSpec that TargetDsl.setHandlerSpec accepts; the bytes are forwarded unchanged.
 */
package app.builders

import com.google.protobuf.ByteString

class HandlerDsl private constructor(private val _builder: HandlerSpec.HandlerBuilder) {
    fun build(): HandlerSpec = _builder.build()
    fun setPrimary(value: ByteString) { _builder.setPrimary(value) }
    fun setSecondary(value: ByteString) { _builder.setSecondary(value) }
    
    companion object {
        fun create(builder: HandlerSpec.HandlerBuilder): HandlerDsl = HandlerDsl(builder)
    }
}
