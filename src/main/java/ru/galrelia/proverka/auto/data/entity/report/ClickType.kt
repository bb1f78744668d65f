/*
 * Models an item's tap action; ShowPhotos carries the images to open.
 */
package ru.galrelia.proverka.auto.data.entity.report

sealed class ClickType {
	class ShowPhotos(
		val item: PhotosItem,
	) : ClickType()

	object EditSateNumber : ClickType()
}

class PhotosItem(
	val images: List<Image>,
)
