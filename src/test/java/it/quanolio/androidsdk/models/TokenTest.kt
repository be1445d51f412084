package it.quanolio.androidsdk.models

import com.google.gson.Gson

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import java.text.ParseException

class TokenTest {

    private fun token(expires: String) = Gson().fromJson("""{"content": "abc", "expires": "$expires"}""", Token::class.java)

    @Test
    fun aTokenIsExpiredOnceItsExpiryHasPassedAndUnreadableExpiryFails() {
        assertTrue(token("2000-01-01T00:00:00+0000").isExpired)
        assertFalse(token("2999-01-01T00:00:00+0000").isExpired)
        try {
            token("soon").isExpired
            throw AssertionError("an unreadable expiry must not pass as a valid token")
        } catch (expected: ParseException) {
        }
    }
}
