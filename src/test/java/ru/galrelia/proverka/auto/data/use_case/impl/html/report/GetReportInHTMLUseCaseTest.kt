/*
 * Robolectric tests that run GetReportInHTMLUseCase on a few cards and check the written HTML by
 * substring. writeReport uses a fixed VIN and reads the returned file back; plates isolates the
 * script's numberPlates object.
 */
package ru.galrelia.proverka.auto.data.use_case.impl.html.report

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.galrelia.proverka.auto.data.args.HtmlReportArg
import ru.galrelia.proverka.auto.data.entity.enums.ReportCardItem
import ru.galrelia.proverka.auto.data.entity.enums.ReportLayoutType
import ru.galrelia.proverka.auto.data.entity.report.ClickType
import ru.galrelia.proverka.auto.data.entity.report.Image
import ru.galrelia.proverka.auto.data.entity.report.PhotosItem
import ru.galrelia.proverka.auto.data.entity.report.ReportCardModel
import ru.galrelia.proverka.auto.data.entity.report.ReportItemModel

@RunWith(RobolectricTestRunner::class)
class GetReportInHTMLUseCaseTest {
	private val context = RuntimeEnvironment.getApplication()

	/**
	 * mapOf keeps argument order, which becomes the card order of the report.
	 */
	private fun writeReport(vararg reportItems: Pair<ReportCardItem, ReportCardModel>) =
		GetReportInHTMLUseCase(context)(HtmlReportArg(vin = "XTA210990Y1234567", reportItems = mapOf(*reportItems))).readText()

	// The map of number plates, which the page's script reads.
	private fun plates(html: String) = html.substringAfter("numberPlates = {").substringBefore("};")

	@Test
	fun writesEveryCardOfTheReport() {
		// A real PNG in the cache gives the Uri image a file that the content resolver can open
		// and decode.
		val plate = File(context.cacheDir, "plate.png")
		plate.outputStream().use { Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
		val html = writeReport(
			ReportCardItem.CAR_PHOTO to ReportCardModel(value = Image.Link.Url(link = "https://example.com/car.jpg")),
			ReportCardItem.MAIN_INFO to ReportCardModel(
				itemModels = listOf(
					ReportItemModel(
						layoutType = ReportLayoutType.LAYOUT_REPORT_MAIM_STATE_NUMBER,
						title = "Госномер",
						message = "А001АА77",
						image = Image.Link.Uri(link = Uri.fromFile(plate).toString()),
					),
					ReportItemModel(layoutType = ReportLayoutType.LAYOUT_MESSAGE, message = "Первая\nвторая", isNeedBoldSplit = true),
					ReportItemModel(layoutType = ReportLayoutType.LAYOUT_REPORT_MAIM, title = "Изменить", click = ClickType.EditSateNumber),
				),
				isResultWarning = true,
			),
			ReportCardItem.REGISTRATION_HISTORY to ReportCardModel.Photos(
				itemModels = emptyList(),
				fullItemModels = listOf(
					ReportItemModel(
						layoutType = ReportLayoutType.LAYOUT_BUTTON,
						click = ClickType.ShowPhotos(item = PhotosItem(images = listOf(Image.Res(id = 2131231004)))),
						isRsaTable = true,
					),
				),
			),
		)
		// Each needle doubles as the failure message; the background colour is expected with alpha
		// last.
		listOf(
			"<b>Проверка авто</b>",
			"Отчёт по VIN XTA210990Y1234567",
			"Скачать приложение",
			"background: #FFF3E0FF",
			"<img src=\"https://example.com/car.jpg\"",
			"<div class=\"card_header warning\"><div class=\"value\">Основная информация</div>",
			"<img src=\"\" alt=\"А001АА77\"",
			"Первая<br>вторая",
			"<div class=\"dividing_line group\">",
			"История регистраций",
			"<div class=\"scrolling_y\"><img src=\"data:image/png;base64,",
		).forEach { assertTrue(it, html.contains(it)) }
		// Only the shape of the date after "от" is checked: two digits, two digits, four digits.
		assertTrue(Regex("от \\d\\d\\.\\d\\d\\.\\d{4}").containsMatchIn(html))
		// The item whose click is EditSateNumber leaves no trace, not even its title.
		assertFalse(html.contains("Изменить"))
		// The plate image goes into the script's map as a data URL keyed by the message, while its
		// img tag has an empty src.
		assertTrue(plates(html).contains("\"А001АА77\": \"data:image/png;base64,"))
	}

	@Test
	fun showsAsImagesOnlyTheLinksAndResourcesThatCanBeShown() {
		// Two Uri links with http and javascript schemes, resource id 0 and a plain Url.
		val images = mapOf(
			"network" to Image.Link.Uri(link = "https://example.com/a.png"),
			"script" to Image.Link.Uri(link = "javascript:alert(1)"),
			"none" to Image.Res(id = 0),
			"url" to Image.Link.Url(link = "https://example.com/b.png"),
		)
		val html = writeReport(
			ReportCardItem.MAIN_INFO to ReportCardModel(
				itemModels = images.map { (message, image) ->
					ReportItemModel(layoutType = ReportLayoutType.LAYOUT_REPORT_MAIM, message = message, image = image)
				},
			),
		)
		// Only the Url entry reaches the plates map, written with a trailing comma.
		assertEquals("\"url\": \"https://example.com/b.png\",", plates(html).trim())
		// An item whose image is left out is still written with its message.
		assertTrue(html.contains("<div class=\"value \">network</div>"))
	}
}
