package app.graphics

import E6.c_2
import android.os.ParcelFileDescriptor
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

open class ValueHolder {

    // Selects which role this instance plays; payload and position are read accordingly.
    @JvmField
    var kind: Int = 0

    @JvmField
    var payload: Any? = null

    @JvmField
    var position: Int = 0

    constructor(text: String) {
        this.kind = 18
        this.payload = text
    }

    fun skipWhitespace() {
        val text = payload as String
        while (position < text.length) {
            val c = text[position]
            // Only tab, newline, carriage return and space count as whitespace; other characters
            // stop the skip.
            if (c == '\t' || c == '\n' || c == '\r' || c == ' ') {
                position++
            } else {
                break
            }
        }
    }

    fun isAtEnd(): Boolean = position >= (payload as String).length

    @Throws(w6.l_2::class)
    fun peekChar(): Char {
        if (isAtEnd()) throw w6.l_2("unexpected end", 0)
        return (payload as String)[position]
    }

    @Throws(w6.l_2::class)
    fun expectLiteral(literal: String, value: Boolean?) {
        val text = payload as String
        if (!text.startsWith(literal, position, false)) {
            throw w6.l_2(f4.b_2.j(position, "bad literal at "))
        }
        // On success position moves past the literal; on mismatch it stays at the literal's start
        // for the error.
        position += literal.length
    }

    @Throws(w6.l_2::class)
    fun readValue(depth: Int): Serializable? {
        val text = payload as String
        // Nesting is limited to 64 levels, which bounds recursion on deeply nested input.
        if (depth > 64) throw w6.l_2("nesting too deep", 0)
        if (isAtEnd()) throw w6.l_2("unexpected end", 0)
        val c = text[position]
        return when (c) {
            '{' -> {
                position++
                val map = LinkedHashMap<String, Any?>()
                skipWhitespace()
                if (peekChar() == '}') {
                    position++
                } else {
                    while (true) {
                        skipWhitespace()
                        if (peekChar() != '"') {
                            throw w6.l_2(f4.b_2.j(position, "expected a key at "))
                        }
                        val key = readString()
                        skipWhitespace()
                        if (peekChar() != ':') {
                            throw w6.l_2(f4.b_2.j(position, "expected ':' at "))
                        }
                        position++
                        skipWhitespace()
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
                        throw w6.l_2(f4.b_2.j(position, "expected ',' or '}' at "))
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
                        throw w6.l_2(f4.b_2.j(position, "expected ',' or ']' at "))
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
                // start includes a leading '-', so error positions and the parsed text cover the
                // sign.
                val start = position
                if (peekChar() == '-') {
                    position++
                }
                // A lone '-' with nothing after it is rejected here.
                if (isAtEnd()) {
                    throw w6.l_2("bad number", 0)
                }
                // A leading zero ends the integer part, so in "01" the '1' is left for the caller,
                // which then fails at the next separator check.
                if (text[position] == '0') {
                    position++
                } else {
                    if (text[position] !in '1'..'9') {
                        throw w6.l_2(f4.b_2.j(start, "bad number at "))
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
                    // A '.' must be followed by at least one digit, so "1." is rejected.
                    if (position == fractionStart) {
                        throw w6.l_2(f4.b_2.j(start, "bad fraction at "))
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
                    // An exponent needs at least one digit after the optional sign, so "1e" and
                    // "1e+" are rejected.
                    if (position == exponentStart) {
                        throw w6.l_2(f4.b_2.j(start, "bad exponent at "))
                    }
                }

                val numberText = text.substring(start, position)
                if (!isDouble) {
                    val value = numberText.toLongOrNull()
                    // An integer literal that m0 cannot turn into a value falls back to Double.
                    if (value != null) {
                        value.toLong()
                    } else {
                        val number = numberText.toDouble()
                        // This fails for Infinity and NaN, so "1e400" is reported as out of range
                        // instead of returning Infinity.
                        if (!(java.lang.Math.abs(number) <= Double.MAX_VALUE)) {
                            throw w6.l_2("number out of range", 0)
                        }
                        number
                    }
                } else {
                    val number = numberText.toDouble()
                    if (!(java.lang.Math.abs(number) <= Double.MAX_VALUE)) {
                        throw w6.l_2("number out of range", 0)
                    }
                    number
                }
            } else {
                throw w6.l_2("unexpected '" + c + "' at " + position)
            }
        }
    }

    @Throws(w6.l_2::class)
    fun readString(): String {
        val text = payload as String
        // Expects position at the opening quote and steps past it.
        position++
        val builder = StringBuilder()
        while (true) {
            if (isAtEnd()) throw w6.l_2("unterminated string", 0)
            val c = text[position++]
            when (c) {
                '"' -> return builder.toString()
                '\\' -> {
                    if (isAtEnd()) throw w6.l_2("unterminated escape", 0)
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
                                throw w6.l_2("short \\u escape", 0)
                            }
                            val hex = text.substring(position, position + 4)
                            val code = hex.toIntOrNull(16)
                                ?: throw w6.l_2("bad \\u escape", 0)
                            builder.append(code.toInt().toChar())
                            position += 4
                        }
                        else -> throw w6.l_2("bad escape '\\" + escape + "'")
                    }
                }
                else -> {
                    // Raw characters below 32 must appear escaped inside a string.
                    if (c.code < 32) {
                        throw w6.l_2("control character in string", 0)
                    }
                    builder.append(c)
                }
            }
        }
    }

    constructor(handle: ParcelFileDescriptor, owner: c_2) {
        this.kind = 0
        this.payload = handle
        // position caches the descriptor's fd number.
        this.position = handle.getFd()
    }

}