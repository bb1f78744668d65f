/*
 * Names each card kind of a report with the string resource id of its title.
 */
package ru.galrelia.proverka.auto.data.entity.enums

enum class ReportCardItem(
	val titleResId: Int,
) {
	CAR_PHOTO(titleResId = 0),
	MAIN_INFO(titleResId = 2132017152),
	REGISTRATION_HISTORY(titleResId = 2132017153),
	MILEAGE(titleResId = 2132017154),
}
