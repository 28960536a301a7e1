package viewmodel

import androidx.annotation.DrawableRes

/**
 * One frame of a charging-light animation: the lights' picture and what they mean.
 */
class ChargeFrame(@DrawableRes val imageRes: Int, val text: String)
