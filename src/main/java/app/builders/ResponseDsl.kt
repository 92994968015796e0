/*
 * Sets one ByteString handler on a ResponseSpec.ResponseBuilder and builds the ResponseSpec; the
 * bytes pass through unchanged.
 */
package app.builders

import com.google.protobuf.ByteString

class ResponseDsl private constructor(private val _builder: ResponseSpec.ResponseBuilder) {
    fun build(): ResponseSpec = _builder.build()
    fun setHandler(value: ByteString) { _builder.setHandler(value) }
    
    companion object {
        fun create(builder: ResponseSpec.ResponseBuilder): ResponseDsl = ResponseDsl(builder)
    }
}
