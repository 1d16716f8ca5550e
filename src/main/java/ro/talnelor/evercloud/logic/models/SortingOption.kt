/*
 * Represents one sort choice, with a label, a path value and a selected flag, and rewrites a
 * listing path so that it carries this option's ord= value.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

import kotlin.text.contains
import kotlin.text.replace
import kotlin.text.replaceFirst

class SortingOption(

    @field:Json(name = "label") var name: String,
    path : String,
    @field:Json(name = "checked") var isSelected :Boolean) : Serializable
{
    @field:Json(name = "path")
    var path : String? = path

    // Marks this option selected only when the given selected option has a path equal to this
    // one's.
    constructor(name: String,path : String,selectedSortingOption: SortingOption?) : this(name,path,false){

        this.isSelected =false
        if(selectedSortingOption?.path!=null){
            if(selectedSortingOption.path!! == path){
                this.isSelected = true

            }
        }
    }

    // Swaps in place an existing ord= value taken from the previous option; failing that, it
    // appends one inside an existing /f: segment or starts a new segment. With this path "name":
    // "/p/f:ord=price.json" becomes "/p/f:ord=name.json", "/p/f:b=x.json" becomes
    // "/p/f:b=x;ord=name.json", and "/p" becomes "/p/f:ord=name".
    fun getNewPath(previousPath: String?, previousSelectedSortingOption: SortingOption?) : String?{

        val selectedOptionFilterKey = "ord="+previousSelectedSortingOption?.path
        return when {
            previousPath?.contains(selectedOptionFilterKey) == true -> {

                previousPath.replace(selectedOptionFilterKey,"ord=$path")
            }

            previousPath?.contains("/f:")==true -> {

                when {
                    previousPath.contains(".json") -> {

                        return previousPath.replaceFirst(".json",";ord=$path.json")
                    }
                    else -> {
                        return previousPath+";ord=$path"
                    }
                }
            }
            else -> {
                return previousPath +"/f:ord=$path"
            }
        }

    }
}
