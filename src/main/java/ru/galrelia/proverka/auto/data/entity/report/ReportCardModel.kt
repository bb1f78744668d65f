package ru.galrelia.proverka.auto.data.entity.report

open class ReportCardModel(
	val itemModels: List<ReportItemModel> = emptyList(),
	// The car photo.
	val value: Image? = null,
	val isResultWarning: Boolean = false,
	val isResultError: Boolean = false,
) {
	// A card that shows some of its items; the report writes them all.
	class Photos(
		itemModels: List<ReportItemModel>,
		val fullItemModels: List<ReportItemModel>,
	) : ReportCardModel(itemModels = itemModels)
}
