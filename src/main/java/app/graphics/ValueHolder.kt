/*
 * Holds either a text string to be parsed as JSON or an Android file descriptor, with the int kind
 * telling the two apart (18 for text, 0 for a descriptor). For text, position is a shared cursor:
 * readValue, readString, expectLiteral and skipWhitespace each read payload as a String from the
 * cursor and leave it just past what they consumed. readValue is recursive descent that calls
 * readString for strings and keys and calls itself for nested values, and every syntax error is
 * raised as a BridgeFailure. For a descriptor, position holds the descriptor's int number instead
 * of a cursor.
 */
package app.graphics

import app.tunnel.BridgeFailure
import android.os.ParcelFileDescriptor
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

open class ValueHolder {

    // Selects which role this instance plays; payload and position are read accordingly.
    @JvmField
    var kind: Int = 0

    /**
     * Holds a String when kind is 18 and a ParcelFileDescriptor when kind is 0; every parsing
     * method casts it to String, so calling one on a descriptor instance throws
     * ClassCastException.
     */
    @JvmField
    var payload: Any? = null

    /**
     * For text instances this is the index of the next unread character, starting at 0; for
     * descriptor instances it is the number returned by getFd().
     */
    @JvmField
    var position: Int = 0

    constructor(text: String) {
        this.kind = 18
        this.payload = text
    }

    /**
     * Skips only tab, newline, carriage return and space, and stops without error at the end of
     * the text, so it is safe to call after the last token.
     */
    fun skipWhitespace() {
        val text = payload as String
        while (position < text.length) {
            val c = text[position]
            if (c == '\t' || c == '\n' || c == '\r' || c == ' ') {
                position++
            } else {
                break
            }
        }
    }

    fun isAtEnd(): Boolean = position >= (payload as String).length

    /**
     * Throws instead of returning a sentinel, so every loop in readValue fails on truncated input
     * such as "[1," rather than spinning.
     */
    @Throws(BridgeFailure::class)
    fun peekChar(): Char {
        if (isAtEnd()) throw BridgeFailure("unexpected end", 0)
        return (payload as String)[position]
    }

    @Throws(BridgeFailure::class)
    fun expectLiteral(literal: String, value: Boolean?) {
        val text = payload as String
        // Case-sensitive match at the cursor; "True" fails here even though readValue dispatched
        // on the first character alone.
        if (!text.startsWith(literal, position, false)) {
            throw BridgeFailure(f4.b_2.j(position, "bad literal at "))
        }
        position += literal.length
    }

    @Throws(BridgeFailure::class)
    fun readValue(depth: Int): Serializable? {
        val text = payload as String
        if (depth > 64) throw BridgeFailure("nesting too deep", 0)
        if (isAtEnd()) throw BridgeFailure("unexpected end", 0)
        val c = text[position]
        return when (c) {
            '{' -> {
                position++
                val map = LinkedHashMap<String, Any?>()
                skipWhitespace()
                // Checked before the loop so "{}" yields an empty map; inside the loop a closing
                // brace where a key belongs, as in "{\"a\":1,}", fails the key check.
                if (peekChar() == '}') {
                    position++
                } else {
                    while (true) {
                        skipWhitespace()
                        if (peekChar() != '"') {
                            throw BridgeFailure(f4.b_2.j(position, "expected a key at "))
                        }
                        // readString consumes the opening quote itself, so the cursor is left on
                        // it here.
                        val key = readString()
                        skipWhitespace()
                        if (peekChar() != ':') {
                            throw BridgeFailure(f4.b_2.j(position, "expected ':' at "))
                        }
                        position++
                        skipWhitespace()
                        // A repeated key overwrites the earlier value, but LinkedHashMap keeps the
                        // key at its first insertion position.
                        map[key] = readValue(depth + 1)
                        skipWhitespace()
                        val next = peekChar()
                        if (next == ',') {
                            position++
                            continue
                        }
                        if (next == '}') {
                            position++
                            break
                        }
                        throw BridgeFailure(f4.b_2.j(position, "expected ',' or '}' at "))
                    }
                }
                map
            }
            '[' -> {
                position++
                val list = ArrayList<Any?>()
                skipWhitespace()
                if (peekChar() == ']') {
                    position++
                } else {
                    while (true) {
                        skipWhitespace()
                        // After a comma readValue runs again, so "[1,]" fails there with an
                        // unexpected ']' error.
                        list.add(readValue(depth + 1))
                        skipWhitespace()
                        val next = peekChar()
                        if (next == ',') {
                            position++
                            continue
                        }
                        if (next == ']') {
                            position++
                            break
                        }
                        throw BridgeFailure(f4.b_2.j(position, "expected ',' or ']' at "))
                    }
                }
                list
            }
            '"' -> readString()
            't' -> {
                expectLiteral("true", true)
                true
            }
            'f' -> {
                expectLiteral("false", false)
                false
            }
            'n' -> {
                expectLiteral("null", null)
                null
            }
            else -> if (c == '-' || c in '0'..'9') {
                val start = position
                if (peekChar() == '-') {
                    position++
                }
                if (isAtEnd()) {
                    throw BridgeFailure("bad number", 0)
                }
                // A leading zero is consumed alone, so in "[01]" the '1' is left over and the list
                // loop reports "expected ',' or ']'".
                if (text[position] == '0') {
                    position++
                } else {
                    if (text[position] !in '1'..'9') {
                        throw BridgeFailure(f4.b_2.j(start, "bad number at "))
                    }
                    while (!isAtEnd()) {
                        val digit = text[position]
                        if (digit !in '0'..'9') break
                        position++
                    }
                }

                var isDouble = false
                if (!isAtEnd() && text[position] == '.') {
                    isDouble = true
                    position++
                    val fractionStart = position
                    while (!isAtEnd()) {
                        val digit = text[position]
                        if (digit !in '0'..'9') break
                        position++
                    }
                    // A dot needs at least one digit after it, so "1." and "1.e5" are rejected.
                    if (position == fractionStart) {
                        throw BridgeFailure(f4.b_2.j(start, "bad fraction at "))
                    }
                }

                if (!isAtEnd() && (text[position] == 'e' || text[position] == 'E')) {
                    isDouble = true
                    position++
                    if (!isAtEnd() && (text[position] == '+' || text[position] == '-')) {
                        position++
                    }
                    val exponentStart = position
                    while (!isAtEnd()) {
                        val digit = text[position]
                        if (digit !in '0'..'9') break
                        position++
                    }
                    // The exponent also needs a digit after its optional sign, so "1e" and "1e+"
                    // fail.
                    if (position == exponentStart) {
                        throw BridgeFailure(f4.b_2.j(start, "bad exponent at "))
                    }
                }

                val numberText = text.substring(start, position)
                if (!isDouble) {
                    // An integer token that does not fit in a Long, for example
                    // "9223372036854775808", falls through to a Double (9.223372036854776E18)
                    // instead of failing.
                    val value = numberText.toLongOrNull()
                    if (value != null) {
                        value.toLong()
                    } else {
                        val number = numberText.toDouble()
                        // The negated comparison rejects both infinity, as from "1e999", and NaN.
                        if (!(java.lang.Math.abs(number) <= Double.MAX_VALUE)) {
                            throw BridgeFailure("number out of range", 0)
                        }
                        number
                    }
                } else {
                    val number = numberText.toDouble()
                    if (!(java.lang.Math.abs(number) <= Double.MAX_VALUE)) {
                        throw BridgeFailure("number out of range", 0)
                    }
                    number
                }
            } else {
                throw BridgeFailure("unexpected '" + c + "' at " + position)
            }
        }
    }

    @Throws(BridgeFailure::class)
    fun readString(): String {
        val text = payload as String
        // Skips the opening quote, so the cursor must be on a '"' when this is called.
        position++
        val builder = StringBuilder()
        while (true) {
            if (isAtEnd()) throw BridgeFailure("unterminated string", 0)
            val c = text[position++]
            when (c) {
                '"' -> return builder.toString()
                '\\' -> {
                    if (isAtEnd()) throw BridgeFailure("unterminated escape", 0)
                    val escape = text[position++]
                    when (escape) {
                        '"' -> builder.append('"')
                        '\\' -> builder.append('\\')
                        '/' -> builder.append('/')
                        'b' -> builder.append('\b')
                        'f' -> builder.append('\u000C')
                        'n' -> builder.append('\n')
                        'r' -> builder.append('\r')
                        't' -> builder.append('\t')
                        'u' -> {
                            if (position + 4 > text.length) {
                                throw BridgeFailure("short \\u escape", 0)
                            }
                            val hex = text.substring(position, position + 4)
                            // The explicit hex check is needed because toIntOrNull alone would
                            // also accept a sign, as in "+041"; for "0041" the code is 65 and 'A'
                            // is appended. Surrogate pairs arrive as two escapes and are appended
                            // as two separate chars.
                            val code = hex.takeIf { h -> h.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' } }
                                ?.toIntOrNull(16)
                                ?: throw BridgeFailure("bad \\u escape", 0)
                            builder.append(code.toInt().toChar())
                            position += 4
                        }
                        else -> throw BridgeFailure("bad escape '\\" + escape + "'")
                    }
                }
                else -> {
                    // Raw characters below 0x20, such as a literal newline, are rejected because
                    // they must appear escaped.
                    if (c.code < 32) {
                        throw BridgeFailure("control character in string", 0)
                    }
                    builder.append(c)
                }
            }
        }
    }

    constructor(handle: ParcelFileDescriptor, owner: VpnServiceHost) {
        this.kind = 0
        this.payload = handle
        // Reuses the cursor field to hold the descriptor number, so the parsing methods must not
        // be called on this kind.
        this.position = handle.getFd()
    }

}
