/*
 * Reads a raw CSV resource line by line and collects the third column of each row, with double
 * quotes stripped, as county names. A null context gives an empty list; a read or parse error is
 * logged and the names gathered before it are returned.
 */
package ro.talnelor.evercloud.logic.repositories

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage

class CountyRepository {
    fun getCounties(context: Context?): ArrayList<String> {

        val countyList = ArrayList<String>()
        try {
            context?.let {

                val inputStream: InputStream = it.resources.openRawResource(R.raw.customers_counties)
                val reader = BufferedReader(InputStreamReader(inputStream))
                try {

                var line = reader.readLine()
                while (line != null) {

                    val columnStringList = line.split(",")
                    // A row with fewer than three comma-separated fields throws here and ends the
                    // read.
                    val countyName = columnStringList[2].replace("\"", "")
                    countyList.add(countyName)
                    line = reader.readLine()
                }
                } finally {
                    // Runs even when a row fails, so both streams are closed before the error
                    // reaches the catch below.
                    reader.close()
                    inputStream.close()
                }
            }

        } catch (e: Exception) {
            displayLogMessage(this, "Error caught ${e.message}")
        }

        return countyList
    }
}
