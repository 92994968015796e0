/*
 * Checks that a wrapper around a Message2 builder keeps each added ByteString, in order, in the
 * built message's values.
 */
package unnamed

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageBuilderWrapperTest {
    @Test
    fun buildsAMessageHoldingTheBytesAdded() {
        val a = ByteString.copyFromUtf8("a"); val b = ByteString.copyFrom(byteArrayOf(1, 2))
        val wrapper = MessageBuilderWrapper.create(Message2.Builder())
        wrapper.add(a); wrapper.add(b)
        assertEquals(listOf(a, b), wrapper.build().values)
    }
}
