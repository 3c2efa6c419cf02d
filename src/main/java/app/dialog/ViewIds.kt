/*
 * Collects resource ids from the generated R class under Kotlin properties of the same names, so
 * other code can reach them through one object. Each property holds a plain Int and is evaluated
 * once, when the object is first used. No view is looked up here; callers still pass these ids to
 * findViewById. Each name matches its R.id entry exactly, trailing underscore included. Renaming
 * or removing an id in a layout means changing it here too, or this object no longer compiles.
 */
package app.dialog

import ce.konverteraksarasunda.R

/**
 * The view ids the code reads, each the R.id of the same name.
 */
object ViewIds {
    /**
     * These are Int ids, not View references, so holding them keeps no activity or view alive.
     */
    val actionRow = R.id.actionRow
    val adView = R.id.adView
    val akhir = R.id.akhir
    val back_button = R.id.back_button
    val bersihin_btn = R.id.bersihin_btn
    val btn_keluar_lg = R.id.btn_keluar_lg
    val chip_container_layout_ = R.id.chip_container_layout_
    val copyButton = R.id.copyButton
    val copy_down_view = R.id.copy_down_view
    val copy_up_view = R.id.copy_up_view
    val directionText = R.id.directionText
    val donate_copy = R.id.donate_copy
    val explanationButton = R.id.explanationButton
    val extraCard = R.id.extraCard
    val filter_backsl = R.id.filter_backsl
    val font_menu = R.id.font_menu
    val full_chars_layout = R.id.full_chars_layout
    val fullhorison_text_view = R.id.fullhorison_text_view
    val glyph_angka_inflated = R.id.glyph_angka_inflated
    val glyph_mapping_kata = R.id.glyph_mapping_kata
    val gson_string = R.id.gson_string
    val indonesian_language = R.id.indonesian_language
    val insertEButton = R.id.insertEButton
    val kairaga_option = R.id.kairaga_option
    val kairaga_preview = R.id.kairaga_preview
    val konsonanLL = R.id.konsonanLL
    val language_menu = R.id.language_menu
    val ngalagena = R.id.ngalagena
    val penjelasan = R.id.penjelasan
    val play_btn = R.id.play_btn
    val resultFlexbox = R.id.resultFlexbox
    val resultRow = R.id.resultRow
    val resultScroll = R.id.resultScroll
    val resultText = R.id.resultText
    val saveButton = R.id.saveButton
    val selected_font_text = R.id.selected_font_text
    val settingsButton = R.id.settingsButton
    val siloka_option = R.id.siloka_option
    val siloka_preview = R.id.siloka_preview
    val sisip = R.id.sisip
    val speakButton = R.id.speakButton
    val startButton = R.id.startButton
    val sunda_language = R.id.sunda_language
    val sundakuna_switch = R.id.sundakuna_switch
    val teks_asal = R.id.teks_asal
    val text_label = R.id.text_label
    val toastImage = R.id.toastImage
    val toastMessage = R.id.toastMessage
    val toastTitle = R.id.toastTitle
    val toggleCardButton = R.id.toggleCardButton
    val translasiFullButton = R.id.translasiFullButton
    val tutorialButton = R.id.tutorialButton
    val version_textview = R.id.version_textview
    val vokal = R.id.vokal
}
