/*
 * Named text sizes, each carrying an integer value, declared from largest (52) down to smallest
 * (10).
 */
package ro.talnelor.evercloud.custom_toolbox

enum class FontSize(val value: Int) {
    Extreme(52),
    EnormousHuge(29),
    Enormous(20),
    Huge(18),
    Big(17),
    BigMedium(16),
    MediumBig(15),
    Medium(14),
    SmallBig(13),
    SmallMedium(12),
    Small(11),
    Midget(10)
}
