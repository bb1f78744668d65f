package ru.galrelia.proverka.auto.data.entity.report

import ru.galrelia.proverka.auto.data.entity.enums.ReportLayoutType

class ReportItemModel(
	val layoutType: ReportLayoutType,
	val title: String = "",
	// Plain text; also the key and alt of a number-plate image.
	val message: String = "",
	val image: Image? = null,
	val images: PhotosItem = PhotosItem(images = emptyList()),
	val click: ClickType? = null,
	val isWarning: Boolean = false,
	val isError: Boolean = false,
	val isDefaultColor: Boolean = true,
	val isNeedSplit: Boolean = false,
	val isNeedBoldSplit: Boolean = false,
	// Whether the button opens the photos of the RSA table.
	val isRsaTable: Boolean = false,
) {
	fun message() = message.replace("\n", "<br>")
}
