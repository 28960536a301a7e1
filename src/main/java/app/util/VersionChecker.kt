package app.util

import java.util.regex.Pattern

object VersionChecker {

    /**
     * Collects every run of digits in order, e.g. "1.2b3" gives [1, 2, 3]. A string with no digits
     * gives an empty list.
     */
    private fun parseVersionNumbers(version: String): ArrayList<Int> {
        val versionNumbers = ArrayList<Int>()
        val matcher = Pattern.compile("(\\d+)").matcher(version)
        while (matcher.find()) {
            versionNumbers.add(matcher.group().toInt())
        }
        return versionNumbers
    }

    //will return true if availableVersion is later than the first word of versionOnRemote
    fun isUpdateAvailable(versionOnRemote: String?, availableVersion: String): Boolean {
        // Only the first space-separated word of the remote string is compared. A null remote
        // string gives false.
        val array = versionOnRemote?.split(" ")
        array?.first()?.let {
            var firstVersionNumbers = parseVersionNumbers(availableVersion)
            var secondVersionNumbers = parseVersionNumbers(it)

            //versions with fewer than 4 parts get Int.MAX_VALUE appended
            if (firstVersionNumbers.size < 4) firstVersionNumbers.add(Int.MAX_VALUE)
            if (secondVersionNumbers.size < 4) secondVersionNumbers.add(Int.MAX_VALUE)

            if (firstVersionNumbers.size == secondVersionNumbers.size) {
                for ((s, secondVersionNumber) in secondVersionNumbers.withIndex()) {
                    val firstVersionNumber = firstVersionNumbers[s]

                    //available version is newer
                    if (firstVersionNumber > secondVersionNumber)
                        return true

                    //compared version is newer than the available version
                    if (firstVersionNumber < secondVersionNumber)
                        return false

                }
            }
        }
        return false
    }

}
