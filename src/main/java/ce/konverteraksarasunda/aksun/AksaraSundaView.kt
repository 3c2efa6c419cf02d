/*
 * Shows one AksunData entry as four stacked TextViews and a Latin caption, then animates the
 * layers in. The four layers show the same joined string, each in its own font. The entry comes
 * either from XML attributes or from the code constructor, which also supplies MainActivity, a
 * FontSet and a transliterator Part. Both paths end in bindAksun, which sets fonts, text and the
 * reveal animation. A click handler is added only when a Part is present, and it calls mainAct to
 * show a detail dialog or a toast.
 */
package ce.konverteraksarasunda.aksun

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import ce.konverteraksarasunda.MainActivity
import ce.konverteraksarasunda.R
import com.google.gson.GsonBuilder
import app.sunda.AksaraTransliterator

class AksaraSundaView : LinearLayout {
  /**
   * Each access runs findViewById, so these only work after inflate has run in a constructor.
   */
  private val tv_ngalagena: TextView get() = findViewById(R.id.tv_ngalagena)
  private val tv_vokal: TextView get() = findViewById(R.id.tv_vokal)
  private val tv_sisip: TextView get() = findViewById(R.id.tv_sisip)
  private val tv_akhir: TextView get() = findViewById(R.id.tv_akhir)
  private val tv_latin: TextView get() = findViewById(R.id.tv_latin)
  /**
   * Only the code constructor assigns aksun and mainAct. XML-built views leave them unset, but
   * they pass a null Part, so no listener ever reads mainAct.
   */
  lateinit var aksun: AksunData
  lateinit var mainAct: MainActivity
  lateinit var attributes: TypedArray

  constructor(
    context: Context,
    attrSet: AttributeSet
  ) : super(context, attrSet) {
    inflate(
      context,
      R.layout.aksun_view,
      this
    )
    // The array is read once for bindAksun and then recycled, so it must not be used after that.
    attributes = context.obtainStyledAttributes(
      attrSet,
      R.styleable.AksaraSundaView
    )

    // A missing attribute becomes the text "null" through toString().
    bindAksun(
      AksunData(
        attributes.getString(R.styleable.AksaraSundaView_ngalagena)
          .toString(),
        attributes.getString(R.styleable.AksaraSundaView_vokal)
          .toString(),
        attributes.getString(R.styleable.AksaraSundaView_sisip)
          .toString(),
        attributes.getString(R.styleable.AksaraSundaView_akhir)
          .toString(),
        attributes.getString(R.styleable.AksaraSundaView_latin)
          .toString(),
        null
      ),
      null
    )

    attributes.recycle()
  }

  constructor(
    context: Context,
    ngalagena: String,
    vokal: String,
    sisip: String,
    akhir: String,
    latin: String,
    mainActivity: MainActivity,
    fontSet: MainActivity.FontSet,
    data: AksaraTransliterator.Part
  ) : super(context) {
    inflate(
      context,
      R.layout.aksun_view,
      this
    )

    mainAct = mainActivity
    aksun = AksunData(
      ngalagena = ngalagena,
      vokal = vokal,
      sisip = sisip,
      akhir = akhir,
      latin = latin,
      data = data
    )

    bindAksun(
      aksun,
      fontSet
    )
  }

  data class AksunData(
    val ngalagena: String,
    val vokal: String,
    val sisip: String,
    val akhir: String,
    val latin: String,
    val data: AksaraTransliterator.Part?
  )

  /**
   * Logs aksun as pretty JSON. If ngalagena has at least one character in the listed ranges, it
   * opens the detail dialog; otherwise it shows an info toast.
   */
  private fun handleClick(
    aksun: AksunData,
    ngalagena: String,
    aksunView: AksaraSundaView,
    view: View
  ) {
    Log.i(
      "GSON",
      GsonBuilder().setPrettyPrinting().create().toJson(aksun)
    )

    if (Regex("([\u1bb0-\u1bb9\u1b80-\u1b82\u1ba4-\u1baa\u1b8a-\u1ba0\u1b83-\u1b89\u1ba1-\u1ba3\u1bae\u1baf\u1bbb\u1bbc\u1bbe\u1bbf\u1bbd])").containsMatchIn(ngalagena)) {

      aksunView.mainAct.showDetailDialog(aksun)
    } else {
      aksunView.mainAct.showToast(
        "INFO",
        "Sanes Aksara Sunda",
        R.drawable.ic_info_light
      )
    }
  }

  /**
   * With no FontSet, a new set is loaded from the siloka and Averta assets on every call, and the
   * glyph layers are resized. A given FontSet is used as is, and text sizes are left unchanged.
   */
  fun bindAksun(
    aksun: AksunData,
    fontSet: MainActivity.FontSet?
  ) {
    val fonts: MainActivity.FontSet
    if (fontSet == null) {
      val assets = context.assets
      val font = "siloka"
      fonts = MainActivity.FontSet(
        utama = Typeface.createFromAsset(
          assets,
          "fonts/${font}/utama"
        ),
        latin = Typeface.createFromAsset(
          assets,
          "fonts/Averta.ttf"
        ),
        ngalagena = Typeface.createFromAsset(
          assets,
          "fonts/${font}/ngalagena.otf"
        ),
        vokal = Typeface.createFromAsset(
          assets,
          "fonts/${font}/vokal.otf"
        ),
        sisip = Typeface.createFromAsset(
          assets,
          "fonts/${font}/sisipan.otf"
        ),
        akhir = Typeface.createFromAsset(
          assets,
          "fonts/${font}/akhiran.otf"
        )
      )

      val glyphs = listOf(
        tv_ngalagena,
        tv_vokal,
        tv_sisip,
        tv_akhir
      )

      for (glyph in glyphs) {
        // getDimension returns pixels and dividing by density gives dp, which is then applied as
        // sp. For example, 48px at density 2.0 becomes 24sp, which also follows the user's font
        // scale.
        glyph.setTextSize(
          TypedValue.COMPLEX_UNIT_SP,
          resources.getDimension(R.dimen.dialog_tutorial_aksun) / resources.displayMetrics.density
        )
      }
    } else {
      fonts = fontSet
    }
    tv_latin.setTypeface(fonts.latin)
    tv_ngalagena.setTypeface(fonts.ngalagena)
    tv_vokal.setTypeface(fonts.vokal)
    tv_sisip.setTypeface(fonts.sisip)
    tv_akhir.setTypeface(fonts.akhir)
    val ngalagenaStr = aksun.ngalagena
    val vokalStr = aksun.vokal
    val sisipStr = aksun.sisip
    val akhirStr = aksun.akhir

    // There is no else branch, so once a bind has set the swara___ color, later binds never clear
    // it.
    if (Regex("([\\u1B83-\\u1B89])").containsMatchIn(ngalagenaStr)) {
      tv_ngalagena.setTextColor(context.resources.getColor(R.color.swara___))
    }
    // The same text goes to every layer; each layer uses its own font.
    for (glyph in listOf(
      tv_ngalagena,
      tv_vokal,
      tv_sisip,
      tv_akhir
    )) {
      // Join order is ngalagena, sisip, vokal, akhir. For example, "x", "z", "y" and "" give "xyz"
      // on every layer.
      glyph.setText(ngalagenaStr + sisipStr + vokalStr + akhirStr)
    }
    tv_latin.setText(aksun.latin)

    val ngalagenaAnim = AnimationUtils.loadAnimation(
      context,
      R.anim.ngalagena_anim
    )
    val kaluhurAnim = AnimationUtils.loadAnimation(
      context,
      R.anim.kaluhur_anim
    )
    val kahandapAnim = AnimationUtils.loadAnimation(
      context,
      R.anim.kahandap_anim
    )
    val kakencaAnim = AnimationUtils.loadAnimation(
      context,
      R.anim.kakenca_anim
    )
    val katuhuAnim = AnimationUtils.loadAnimation(
      context,
      R.anim.katuhu_anim
    )

    val invisibleViews = listOf(
      tv_vokal,
      tv_sisip,
      tv_akhir
    )
    // The three mark layers start transparent, so only the ngalagena layer shows while its
    // animation runs.
    for (invisibleView in invisibleViews) {
      invisibleView.alpha = 0f
    }

    // When the base animation ends, sisip, then vokal, then akhir fade in for 100 ms each. Each
    // fade starts from the previous one's end action, so the layers appear in turn over about 300
    // ms.
    ngalagenaAnim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationRepeat(animation: Animation?) {
      }

      override fun onAnimationEnd(animation: Animation?) {

        tv_sisip.animate().alpha(1f).setDuration(100)
          .withEndAction {
            afterSisipFade(this@AksaraSundaView)
          }
      }

      private fun afterSisipFade(aksunView: AksaraSundaView) {
        aksunView.tv_sisip.setVisibility(View.VISIBLE)
        aksunView.tv_vokal.animate().alpha(1f).setDuration(100)
          .withEndAction {
            afterVokalFade(aksunView)
          }
      }

      private fun afterVokalFade(aksunView: AksaraSundaView) {
        aksunView.tv_vokal.setVisibility(View.VISIBLE)
        aksunView.tv_akhir.animate().alpha(1f).setDuration(100)
          .withEndAction {
            afterAkhirFade(aksunView)
          }
      }

      private fun afterAkhirFade(aksunView: AksaraSundaView) {
        aksunView.tv_akhir.setVisibility(View.VISIBLE)
      }

      override fun onAnimationStart(animation: Animation?) {
      }
    })

    tv_ngalagena.startAnimation(ngalagenaAnim)

    // Taps are handled only when a Part is present. The lambda captures this call's values, and a
    // later bind with a Part replaces it.
    if (aksun.data != null) {
      setOnClickListener { view ->
        handleClick(
          aksun,
          ngalagenaStr,
          this,
          view
        )
      }
    }
  }
}
