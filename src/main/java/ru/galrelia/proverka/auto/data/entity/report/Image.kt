package ru.galrelia.proverka.auto.data.entity.report

sealed class Image {
	sealed class Link(
		val link: String,
	) : Image() {
		// A local image, read through the content resolver.
		class Uri(link: String) : Link(link)

		class Url(link: String) : Link(link)
	}

	class Res(
		val id: Int,
	) : Image()
}
