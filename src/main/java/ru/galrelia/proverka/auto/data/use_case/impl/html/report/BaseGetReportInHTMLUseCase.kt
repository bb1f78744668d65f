/*
 * Streams a template asset into a per-VIN cache file, leaving subclasses to fill each placeholder
 * through callbacks that write to the same HtmlWriter, so their output lands at the placeholder's
 * spot. The helpers turn colour resources and images into strings for inline HTML.
 */
package ru.galrelia.proverka.auto.data.use_case.impl.html.report

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import ru.galrelia.proverka.auto.data.args.HtmlReportArg
import ru.galrelia.proverka.auto.data.entity.enums.ReportCardItem
import ru.galrelia.proverka.auto.data.entity.report.Image
import ru.galrelia.proverka.auto.data.entity.report.ReportCardModel
import ru.galrelia.proverka.auto.data.entity.report.ReportItemModel
import ru.galrelia.proverka.auto.data.use_case.impl.html.HtmlWriter

abstract class BaseGetReportInHTMLUseCase(
	protected val context: Context,
) {
	abstract operator fun invoke(arg: HtmlReportArg): File

	// Copies the template to a file, writing each {{PLACEHOLDER}} in order: the cards at REPORT_ITEMS, onFormatArg's text at the rest.
	protected fun writeReportToHtml(
		arg: HtmlReportArg,
		reportItems: Map<ReportCardItem, ReportCardModel>,
		onFormatArg: HtmlWriter.(String) -> String,
		onAppendReportItem: HtmlWriter.(ReportCardItem, ReportCardModel) -> Unit,
	): File {
		val template = context.assets.open("report.html").reader().use { it.readText() }
		// One file per VIN, so a second report for the same VIN overwrites the first.
		val file = File(context.cacheDir, "report_${arg.vin}.html")
		HtmlWriter(writer = file.writer()).use { writer ->
			var start = 0
			// For "a{{X}}b" the match spans 1..5: "a" is copied, X is handled, start becomes 6,
			// and the tail "b" is written after the loop.
			Regex("\\{\\{(\\w+)\\}\\}").findAll(template).forEach { match ->
				writer.write(template, start, match.range.first - start)
				val argValue = match.groupValues[1]
				if (argValue == "REPORT_ITEMS") {
					reportItems.forEach { (cardType, model) -> writer.onAppendReportItem(cardType, model) }
				} else {
					writer.write(writer.onFormatArg(argValue))
				}
				start = match.range.last + 1
			}
			writer.write(template.substring(start))
		}
		return file
	}

	/**
	 * Android colours are ARGB; the shifts move alpha to the end, so 0xFFFFF3E0 becomes #FFF3E0FF.
	 */
	protected fun colorToHexStringRGBA(colorResId: Int): String = context.getColor(colorResId).let { color ->
		"#%08X".format((color shl 8) or (color ushr 24))
	}

	protected fun imageToDataURL(drawableResId: Int) = BitmapFactory.decodeResource(context.resources, drawableResId).toDataURL()

	protected fun imageToDataURL(image: Image?): String = when (image) {
		is Image.Res -> imageToDataURL(image.id)
		is Image.Link.Url -> image.link
		is Image.Link.Uri -> context.contentResolver.openInputStream(Uri.parse(image.link))
			.use { BitmapFactory.decodeStream(it) }
			.toDataURL()

		// No image gives an empty string, as does a bitmap that fails to decode.
		null -> ""
	}

	protected fun Bitmap?.toDataURL(): String {
		if (this == null) return ""
		// PNG is lossless, so the quality of 100 is ignored; NO_WRAP keeps the base64 on one line
		// inside the attribute.
		val png = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.PNG, 100, it) }
		return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
	}

	protected fun isRsaTableImage(model: ReportItemModel) = model.isRsaTable
}
