package T6

// The lazy holder that the DI module hands out: its value is made when it is first read.
class d_2(
	initializer: () -> Any,
) {
	private val lazyValue = lazy(initializer)

	fun getValue() = lazyValue.value
}
