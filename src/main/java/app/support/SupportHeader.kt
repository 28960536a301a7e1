/*
 * Pairs a category name with its SupportItem list as one expandable group.
 */
package app.support

import groups.ItemGroup

data class SupportHeader(val category: String, var supportList: ArrayList<SupportItem>): ItemGroup<SupportItem>(category, supportList)
