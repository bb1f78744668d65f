/*
 * Adds HTML helpers to a BufferedWriter: div writes the opening tag, runs the block on this same
 * writer so nested output lands inside, then closes the tag on a new line.
 */
package ru.galrelia.proverka.auto.data.use_case.impl.html

import java.io.BufferedWriter
import java.io.Writer

class HtmlWriter(
	writer: Writer,
) : BufferedWriter(writer) {
	fun div(classAttr: List<String>, block: HtmlWriter.() -> Unit = {}) {
		write("<div class=\"${classAttr.joinToString(separator = " ")}\">")
		block()
		writeLine("</div>")
	}

	fun img(src: String, alt: String = "", classAttr: List<String>) =
		writeLine("<img src=\"$src\" alt=\"$alt\" class=\"${classAttr.joinToString(separator = " ")}\">")

	fun writeLine(line: String) {
		write(line)
		newLine()
	}
}
