/*
 * Holds a width and height compared by value. equals and hashCode use only width and height, not
 * the derived aspect ratio.
 */
package com.bitmovin.player.di.singletons

class Resolution(val width: Int, val height: Int) {

    /**
     * A zero height gives an infinite or NaN ratio rather than an exception, because the division
     * is done in doubles.
     */
    private val aspectRatio = width.toDouble() / height.toDouble()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Resolution) return false

        if (height != other.height) return false
        if (width != other.width) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "Resolution(width=$width, height=$height)"
    }
}
