/*
 * Maps bud-side codes 0 to 2 onto LEFT, RIGHT and BOTH. build falls back to LEFT for unknown
 * codes, and getSide maps true to LEFT and false to RIGHT.
 */
package com.mimero.iqbudsapp.communication.payload

enum class BudSide(val value: Int)
{
	LEFT(value = 0), RIGHT(value = 1), BOTH(value = 2);

	companion object {

		private val map = values().associateBy { it.value }
		private fun fromInt(value: Int): BudSide? = map[value]

		@JvmStatic
		fun build(value: Int) : BudSide
		{
		    val side = fromInt(value)

			if(side != null)
				return side
			else
				return LEFT
		}

		fun getSide(value: Boolean) : BudSide
		{
			return when(value)
			{
				true -> LEFT
				false -> RIGHT
			}
		}
	}
}
