/*
 * Callers pass whatever source they have; a BaseActivity or BaseFragment argument picks its own
 * overload over the Any one.
 */
package ro.talnelor.evercloud.custom_toolbox

import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment

// Logging is disabled: these functions discard their messages.

fun displayLogMessage(source: Any, message: String) {
}

fun displayLogMessage(title: String, message: String) {
}

/**
 * Keeps the extension's JVM signature apart from displayLogMessage(Any, String).
 */
@JvmName("displayLogMessageFrom")
fun Any.displayLogMessage(message: String) {
}

fun displayLogMessage(source: BaseActivity, message: String) {
}

fun displayLogMessage(source: BaseFragment, message: String) {
}
