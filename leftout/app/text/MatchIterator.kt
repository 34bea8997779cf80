/*
 * Splits the sequence's input into the ranges that lie between successive matches and hands them
 * out lazily through the usual hasNext/next protocol. calcNext fills nextItem and nextState, and
 * next returns the item and resets the state to -1 so the following call computes afresh. A
 * negative nextSearchIndex marks that the final tail range has already been produced.
 */
package app.text

import app.ranges.IndexRangeHelper

internal class MatchIterator(private val sequence: DelimitedRangesSequence) : Iterator<IntRange> {
    // -1: next item not computed yet, 0: no more items, 1: next item ready
    private var nextState: Int = -1
    /**
     * Start of the piece being built; clamping 0 into the input bounds means it always begins at
     * 0.
     */
    private var currentStartIndex: Int = IndexRangeHelper.clamp(0, 0, sequence.input.length)

    private var nextSearchIndex: Int = currentStartIndex

    private var counter: Int = 0
    public fun calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
        } else {
            // Once a positive limit is reached, everything left becomes one final piece: with
            // limit 2, the second call yields currentStartIndex through the end.
            if (sequence.limit > 0 && ++counter >= sequence.limit || nextSearchIndex > sequence.input.length) {
                nextItem = IntRange(currentStartIndex, sequence.input.lastIndex)
                nextSearchIndex = -1
            } else {
                // Example: for "a,b" with a match at index 1 of length 1, this yields 0..0 and
                // moves the start to 2; the next call finds no match, yields 2..2 and sets
                // nextSearchIndex to -1.
                val match = (sequence.getNextMatch as Function2<CharSequence, Int, Pair<Int, Int>?>).invoke(sequence.input, nextSearchIndex)
                if (match == null) {
                    nextItem = IntRange(currentStartIndex, sequence.input.lastIndex)
                    nextSearchIndex = -1
                } else {
                    val index = match.component1().let { it as Int }
                    val length = match.component2().let { it as Int }
                    nextItem = IndexRangeHelper.exclusiveRange(currentStartIndex, index)
                    currentStartIndex = index + length
                    // An empty match must advance the search position to avoid looping forever
                    nextSearchIndex = if (length == 0) currentStartIndex + 1 else currentStartIndex
                }
            }
            nextState = 1
        }
    }

    public override fun hasNext(): Boolean {
        if (nextState == -1) {
            calcNext()
        }
        return nextState == 1
    }

    public override fun next(): IntRange {
        if (nextState == -1) {
            calcNext()
        }
        if (nextState == 0) {
            throw NoSuchElementException()
        }
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }

    private var nextItem: IntRange? = null
}
