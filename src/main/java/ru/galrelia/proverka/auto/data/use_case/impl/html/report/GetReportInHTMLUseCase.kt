/*
 * Builds the HTML report by extending the base report use case and feeding it two callbacks: one
 * resolves named template placeholders to text, colours, icons or image entries, the other writes
 * each report card. Every card goes through writeModel into a "card" div, and writeCardContent
 * then picks the markup for the card type and for each item's layout type using small helpers. A
 * single image map created per invocation is shared state: item rows with showable images add
 * entries to it, and the MAP_ICON_NUMBER_PLATE placeholder writes out whatever entries it holds
 * when that placeholder is resolved. Entries added after that point are not written.
 */
package ru.galrelia.proverka.auto.data.use_case.impl.html.report

import utils.currentDate
import utils.formatDate
import utils.getFormattedResString
import utils.getResString
import android.content.Context
import android.graphics.Bitmap
import android.webkit.URLUtil
import java.io.BufferedWriter
import ru.galrelia.proverka.auto.data.args.HtmlReportArg
import ru.galrelia.proverka.auto.data.entity.enums.ReportCardItem
import ru.galrelia.proverka.auto.data.entity.enums.ReportLayoutType
import ru.galrelia.proverka.auto.data.entity.report.ClickType
import ru.galrelia.proverka.auto.data.entity.report.Image
import ru.galrelia.proverka.auto.data.entity.report.ReportCardModel
import ru.galrelia.proverka.auto.data.entity.report.ReportItemModel
import ru.galrelia.proverka.auto.data.use_case.impl.html.HtmlWriter

/**
 * Gets its context from the constructor and passes it to the base class; the methods below read it
 * to resolve string resources.
 */
class GetReportInHTMLUseCase(
	context: Context,
) : BaseGetReportInHTMLUseCase(context) {

	// The images collected while writing the cards are later emitted by the MAP_ICON_NUMBER_PLATE placeholder.
	override operator fun invoke(arg: HtmlReportArg) = mutableMapOf<String, Image?>().let { imagesMap ->
		writeReportToHtml(
			arg = arg,
			reportItems = arg.reportItems,
			onFormatArg = { argValue ->
				onFormatArg(arg, imagesMap, this, argValue)
			},
			onAppendReportItem = { cardType, model ->
				writeModel(
					writer = this,
					type = cardType,
					model = model,
					chartBitmap = arg.mileageChartBitmap,
					addImage = { key, image -> imagesMap[key] = image },
				)
			},
		)
	}

	/**
	 * Returns the text that replaces one placeholder: colours come from colorToHexStringRGBA,
	 * icons and the logo from imageToDataURL, and strings from resources. Any unknown name becomes
	 * an empty string, so an unrecognised placeholder vanishes from the output instead of failing.
	 * TEXT_REPORT_DATE uses the current date in day.month.year form with two-digit day and month.
	 */
	private fun onFormatArg(
		arg: HtmlReportArg,
		imagesMap: Map<String, Image?>,
		writer: HtmlWriter,
		argValue: String,
	): String = when (argValue) {
		"TEXT_APP_NAME" -> context.getResString(2132017205)
		"COLOR_PRIMARY" -> colorToHexStringRGBA(2131099718)
		"COLOR_WARNING_TEXT" -> colorToHexStringRGBA(2131100486)
		"COLOR_ERROR_TEXT" -> colorToHexStringRGBA(2131099782)
		"COLOR_SUCCESS_TEXT" -> colorToHexStringRGBA(2131100474)
		"COLOR_DIVIDER" -> colorToHexStringRGBA(2131099773)
		"COLOR_DIVIDER_GROUP" -> colorToHexStringRGBA(2131099690)
		"COLOR_WARNING_HEADER" -> colorToHexStringRGBA(2131100485)
		"COLOR_ERROR_HEADER" -> colorToHexStringRGBA(2131099781)
		"COLOR_SUCCESS_HEADER" -> colorToHexStringRGBA(2131100473)
		"COLOR_EMPTY_HEADER" -> colorToHexStringRGBA(2131099778)
		"ICON_USER" -> imageToDataURL(2131231012)
		"ICON_LEGAL" -> imageToDataURL(2131230931)
		"ICON_RESULT_ERROR" -> imageToDataURL(2131230921)
		"ICON_RESULT_WARNING" -> imageToDataURL(2131230918)
		"ICON_RESULT_SUCCESS" -> imageToDataURL(2131231041)
		"TEXT_REPORT_DATE" -> "от " + formatDate(currentDate(null), "dd.MM.yyyy")
		"TEXT_REPORT_FROM_VIN" -> context.getFormattedResString(2132018388, arg.vin)
		"TEXT_DOWNLOAD_APP" -> context.getResString(2132017541)
		"APP_LINK" -> "https://app-redirect.example/api/redirect_base.php"
		"APP_LOGO" -> imageToDataURL(2131231004)

		// Entries are written straight into the document; the placeholder itself is replaced with nothing.
		"MAP_ICON_NUMBER_PLATE" -> {
			// mutableMapOf keeps insertion order, so lines come out in the order images were
			// added. A repeated key keeps its first position but holds the last image added under
			// it.
			imagesMap.forEach { (key, value) ->
				writer.writeLine("\"$key\": \"${imageToDataURL(value)}\",")
			}
			""
		}

		else -> ""
	}

	/**
	 * The block runs with the current writer as receiver, which is what lets the BufferedWriter
	 * extension writeCardContent be called inside it.
	 */
	private fun writeModel(
		writer: HtmlWriter,
		type: ReportCardItem,
		model: ReportCardModel,
		chartBitmap: Bitmap?,
		addImage: (String, Image?) -> Unit,
	) = writer.div(classAttr = listOf("card")) {
		writeCardContent(type, writer, model, chartBitmap, addImage)
	}

	/**
	 * Titles are written straight to the receiver, while message bodies go through the explicit
	 * HtmlWriter; the helpers below follow the same split.
	 */
	private fun BufferedWriter.writeRowTitle(model: ReportItemModel) = write(model.title)
	private fun BufferedWriter.writeRowMessageBody(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())

	private fun BufferedWriter.writeTitleText(model: ReportItemModel) = write(model.title)
	private fun BufferedWriter.writeMessageBody(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeLabelMessageBody(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	/**
	 * Writes two sibling divs, label before value, so the title always comes before its message in
	 * the output.
	 */
	private fun BufferedWriter.writeNestedLabelValue(writer: HtmlWriter, model: ReportItemModel) {
		writer.div(classAttr = listOf("label")) { writeNestedTitle(model) }
		writer.div(classAttr = listOf("value")) { writeNestedMessageBody(writer, model) }
	}

	private fun BufferedWriter.writeNestedTitle(model: ReportItemModel) = write(model.title)
	private fun BufferedWriter.writeNestedMessageBody(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeDetailTitle(model: ReportItemModel) = write(model.title)
	private fun BufferedWriter.writeDetailMessageBody(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeIconRowTitle(model: ReportItemModel) = write(model.title)
	/**
	 * Used for brief-info items. It adds an extra "label_value" wrapper around the nested label
	 * and value pair.
	 */
	private fun BufferedWriter.writeLabelValueSection(writer: HtmlWriter, model: ReportItemModel) = writer.div(listOf("label_value")) { writeNestedLabelValue(writer, model) }
	private fun BufferedWriter.writeLabelValueContainer(writer: HtmlWriter, model: ReportItemModel) {
		writer.div(classAttr = listOf("label")) { writeDetailTitle(model) }
		writer.div(classAttr = listOf("value")) { writeDetailMessageBody(writer, model) }
	}

	/**
	 * A warning row gets classes "label icon_legal"; any other row gets "label icon_user".
	 */
	private fun BufferedWriter.writeIconLabelValueRow(writer: HtmlWriter, model: ReportItemModel) {
		val iconClass = when {
			model.isWarning -> "icon_legal"
			else -> "icon_user"
		}
		writer.div(classAttr = listOf("label", iconClass)) { writeIconRowTitle(model) }
		writer.div(classAttr = listOf("value")) { writeMessageBody(writer, model) }
	}

	private fun BufferedWriter.writeLabelValueRow(writer: HtmlWriter, model: ReportItemModel) {
		writer.div(classAttr = listOf("label")) { writeRowTitle(model) }
		writer.div(classAttr = listOf("value")) { writeRowMessageBody(writer, model) }
	}

	/**
	 * When the image is not showable, the message is written as text. A default-colour model still
	 * passes an empty class string alongside "value".
	 */
	private fun BufferedWriter.writeImageOrMessage(
		writer: HtmlWriter,
		model: ReportItemModel,
		addImage: (String, Image?) -> Unit,
	) {
		writer.div(listOf("label")) { writeTitleText(model) }
		if (!isImageSet(model.image)) {
			val textStyle = if (model.isDefaultColor) "" else "text_color_primary"
			writer.div(classAttr = listOf("value", textStyle)) { writeLabelMessageBody(writer, model) }
		} else {
			// The img is written with an empty src and uses the message as its key. The image data
			// is only written out as an entry from the MAP_ICON_NUMBER_PLATE placeholder.
			addImage(model.message, model.image)
			writer.img(src = "", alt = model.message, classAttr = listOf("value"))
		}
	}

	private fun BufferedWriter.writeMessageRow(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeResultTitle(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeTrailingMessage(writer: HtmlWriter, model: ReportItemModel) = writer.write(model.message())
	private fun BufferedWriter.writeCardItemValue(
		writer: HtmlWriter,
		item: ReportCardItem,
	) = writer.div(classAttr = listOf("value")) { writeCardItemTitle(item) }

	private fun BufferedWriter.writeCardItemTitle(item: ReportCardItem) = write(context.getResString(item.titleResId))

	/**
	 * Writes the card's own value as one large image; used only for the car photo header.
	 */
	private fun BufferedWriter.writeCardValueImage(writer: HtmlWriter, model: ReportCardModel) {
		writer.img(
			src = imageToDataURL(model.value),
			classAttr = listOf("image_large", "value"),
		)
	}

	private fun BufferedWriter.writeShownPhotos(
		model: ReportItemModel,
		writer: HtmlWriter,
	) {
		// The cast throws if the click is not ShowPhotos, so callers must check the click type
		// first, as the LAYOUT_BUTTON branch does.
		val item = (model.click as ClickType.ShowPhotos).item
		item.images.forEach { image ->
			writer.img(
				src = imageToDataURL(image),
				classAttr = listOf("image_large"),
			)
		}
	}

	// Whether the image points to something that can be shown: a local link, a network address or a resource.
	private fun isImageSet(image: Image?): Boolean = when (image) {
		is Image.Link.Uri -> URLUtil.isValidUrl(image.link) &&
			!URLUtil.isAboutUrl(image.link) &&
			!URLUtil.isNetworkUrl(image.link) &&
			!URLUtil.isJavaScriptUrl(image.link)

		is Image.Link.Url -> URLUtil.isNetworkUrl(image.link)
		is Image.Res -> image.id != 0
		// No image counts as unset. Together with the branches above, a file: link passes as a
		// Uri, while an http address passes only as a Url.
		null -> false
	}

	/**
	 * Writes one card's contents. A car photo card contains only its header image. Other cards get
	 * an optional graded header and then one block per item.
	 */
	private fun BufferedWriter.writeCardContent(
		type: ReportCardItem,
		writer: HtmlWriter,
		model: ReportCardModel,
		chartBitmap: Bitmap?,
		addImage: (String, Image?) -> Unit,
	) {
		when {
			type == ReportCardItem.CAR_PHOTO -> writer.div(listOf("card_header")) { writeCardValueImage(writer, model) }

			else -> {
				// The header is skipped when the card type has no title resource. Warning is
				// checked before error, so a card with both flags is graded "warning".
				if (type.titleResId != 0) {
					val grade = when {
						model.isResultWarning -> "warning"
						model.isResultError -> "error"
						else -> "success"
					}
					writer.div(classAttr = listOf("card_header", grade)) { writeCardItemValue(writer, type) }
				}

				// Photos cards list fullItemModels; every other card lists itemModels.
				val fullModels = if (model is ReportCardModel.Photos) {
					model.fullItemModels
				} else {
					model.itemModels
				}

				// Items whose click is EditSateNumber are skipped completely, with no divider
				// after them.
				fullModels.forEach items@{ itemModel ->
					if (itemModel.click is ClickType.EditSateNumber) return@items
					when (itemModel.layoutType) {
						// The DTP and large image layouts share one branch, and both produce a
						// large image.
						ReportLayoutType.LAYOUT_IMAGE_DTP,
						ReportLayoutType.LAYOUT_IMAGE_LARGE, -> writer.img(
							src = imageToDataURL(itemModel.image),
							classAttr = listOf("image_large"),
						)

						ReportLayoutType.LAYOUT_IMAGE_MIDDLE -> writer.img(
							src = imageToDataURL(itemModel.image),
							classAttr = listOf("image_small"),
						)

						// Every LINE_CHART item shows the same chart bitmap from the argument, not
						// an image of its own.
						ReportLayoutType.LAYOUT_LINE_CHART -> writer.img(
							src = chartBitmap.toDataURL(),
							classAttr = listOf("image_large"),
						)

						// Each image becomes its own large img, in list order. An empty list
						// writes nothing, but the divider check below still runs.
						ReportLayoutType.LAYOUT_PAGER -> itemModel.images.images.forEach { image ->
							writer.img(
								src = imageToDataURL(image),
								classAttr = listOf("image_large"),
							)
						}

						ReportLayoutType.LAYOUT_BRIEF_INFO_ABOUT_CARD -> {
							val grade = when {
								itemModel.isWarning -> "warning"
								itemModel.isError -> "error"
								else -> "success"
							}
							writer.div(classAttr = listOf("brief_info", grade)) { writeLabelValueSection(writer, itemModel) }
						}

						// Only buttons that pass isRsaTableImage and open photos produce output.
						// Any other button is skipped along with its divider.
						ReportLayoutType.LAYOUT_BUTTON -> if (isRsaTableImage(itemModel) && itemModel.click is ClickType.ShowPhotos) {
							writer.div(classAttr = listOf("scrolling_y")) { writeShownPhotos(itemModel, writer) }
						} else {
							return@items
						}

						ReportLayoutType.LAYOUT_REPORT_MAIM_STATE_NUMBER, ReportLayoutType.LAYOUT_REPORT_MAIM -> {
							writer.div(classAttr = listOf("label_value")) { writeImageOrMessage(writer, itemModel, addImage) }
							// Adds a plain divider after an image row that has no split flags.
							// With either flag set, the divider comes from the check at the end of
							// the item instead, so an image row gets exactly one divider either
							// way.
							if (isImageSet(itemModel.image) && !itemModel.isNeedSplit && !itemModel.isNeedBoldSplit) {
								writer.div(classAttr = listOf("dividing_line"))
							}
						}

						ReportLayoutType.LAYOUT_REPORT_EXPANDABLE_TEXT -> writer.div(listOf("label_value")) { writeLabelValueContainer(writer, itemModel) }
						ReportLayoutType.LAYOUT_REGISTRATION_HISTORY_END -> writer.div(classAttr = listOf("label_value", "reg")) { writeIconLabelValueRow(writer, itemModel) }
						// The start of a registration period gets the extra "period" class and a
						// plain label; the end row gets an icon class instead.
						ReportLayoutType.LAYOUT_REGISTRATION_HISTORY_START -> writer.div(classAttr = listOf("label_value", "reg", "period")) { writeLabelValueRow(writer, itemModel) }

						// The colour class is left empty for default-colour messages and set to
						// "text_color_primary" otherwise.
						ReportLayoutType.LAYOUT_MESSAGE_CENTER -> writer.div(
							classAttr = listOf(
								"text",
								"text_center",
								"text_medium",
								if (itemModel.isDefaultColor) "" else "text_color_primary",
							),
						) { writeMessageRow(writer, itemModel) }

						ReportLayoutType.LAYOUT_MESSAGE -> writer.div(
							classAttr = listOf("text"),
						) { writeTrailingMessage(writer, itemModel) }

						// Uses the same warning-before-error order as the card header, but reads
						// the item's own flags.
						ReportLayoutType.LAYOUT_RESULT_TITLE -> {
							val grade = when {
								itemModel.isWarning -> "warning"
								itemModel.isError -> "error"
								else -> "success"
							}
							writer.div(classAttr = listOf("result_title", grade)) { writeResultTitle(writer, itemModel) }
						}

						else -> return@items
					}

					// Runs only for items that were written, because the skipped cases return from
					// the lambda before reaching this check.
					if (itemModel.isNeedSplit || itemModel.isNeedBoldSplit) {
						// A bold split gives classes "dividing_line group"; a plain split gives
						// "dividing_line" with an empty second class.
						writer.div(classAttr = listOf("dividing_line", if (itemModel.isNeedBoldSplit) "group" else ""))
					}
				}
			}
		}
	}
}
