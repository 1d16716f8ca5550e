/*
 * Describes a product in a return request; it is filled by Moshi from JSON and is Serializable.
 * Besides the mapped fields, getProductData joins the name, the quantity and an optional status
 * into one styled Spannable. Labels are drawn in dark grey and values in near-black, all in medium
 * PT Sans Regular.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder

import com.squareup.moshi.Json

import java.io.Serializable

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor

class ReturnProduct : Serializable
{

    @field:Json(name = "id")
    var id: Long?=null

    // Filled from the JSON key "file", not "image".
    @field:Json(name = "file")
    var image : String?=null

    @field:Json(name = "name")
    var name : String?=null

    @field:Json(name = "full_path")
    var fullPath : String?=null

    @field:Json(name = "orderProductID")
    var orderProductID : Long?=null

    @field:Json(name = "product")
    var product: Product?=null

    @field:Json(name = "quantity")
    var quantity : Int?=null

    // Filled from the JSON key "comments".
    @field:Json(name = "comments")
    var comment : String?=null

    @field:Json(name = "listQuantities")
    var listQuantities : List<Int>?=null

    @field:Json(name = "malfunction")
    var malfunction : String?=null

    @field:Json(name = "status")
    var status : String?=null

    @field:Json(name = "order")
    var order : Order?=null

    @field:Json(name = "orderID")
    var orderID : Long?=null


    // Returns an empty builder when context is null. Otherwise it appends label and value pairs,
    // each as its own SpannableString so labels and values can get different colours. For name
    // "Cable", quantity 2 and no status, the text reads "<product label>: Cable\n\n<quantity
    // label>: 2".
    fun getProductData(context: Context?) : Spannable{

        val spannable = SpannableStringBuilder()

       if(context!=null){
           var name = context.getString(R.string.product)+": "
           var spannableString = SpannableString(name)
           setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
           setTextColor(spannableString,getThemeColor(context,R.color.dark_grey))
           spannable.append(spannableString)

           // Prefers this object's own name and falls back to the nested product's name.
           name = (this.name ?: this.product?.name).toString()
           spannableString = SpannableString(name+"\n")
           setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
           setTextColor(spannableString,getThemeColor(context,R.color.smooth_black))
           spannable.append(spannableString)

           name = "\n"+context.getString(R.string.quantity)+": "
           spannableString = SpannableString(name)
           setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
           setTextColor(spannableString,getThemeColor(context,R.color.dark_grey))
           spannable.append(spannableString)

           // A missing quantity is shown as 0.
           name = (this.quantity ?: 0).toString()
           spannableString = SpannableString(name)
           setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
           setTextColor(spannableString,getThemeColor(context,R.color.smooth_black))
           spannable.append(spannableString)

           // The status pair, set off by a blank line, is added only when a status is present,
           // which is why the non-null assertion below holds.
           if(this.status!=null)
           {
               name = "\n\n"+context.getString(R.string.status)+": "
               spannableString = SpannableString(name)
               setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
               setTextColor(spannableString,getThemeColor(context,R.color.dark_grey))
               spannable.append(spannableString)

               name = this.status!!
               spannableString = SpannableString(name)
               setPersonalizedFont(spannableString,context,FontSize.Medium,PersonalizedFont.PT_SANS_REGULAR)
               setTextColor(spannableString,getThemeColor(context,R.color.smooth_black))
               spannable.append(spannableString)
           }
       }

        return spannable
    }


}
