/*
 * Carries the VIN and cards a report is built from, plus an optional mileage chart bitmap.
 */
package ru.galrelia.proverka.auto.data.args

import android.graphics.Bitmap
import ru.galrelia.proverka.auto.data.entity.enums.ReportCardItem
import ru.galrelia.proverka.auto.data.entity.report.ReportCardModel

class HtmlReportArg(
	val vin: String,
	// The cards in report order.
	val reportItems: Map<ReportCardItem, ReportCardModel>,
	val mileageChartBitmap: Bitmap? = null,
)
