package app.util3

import com.google.gson.JsonParseException

import ef.j_2
import ef.i_2
import ef.k_2

import java.lang.reflect.Type
import java.util.Date

class DateDeserializer : j_2<Date?> {
    @Throws(JsonParseException::class)
    override fun b(json: k_2, typeOfT: Type, context: i_2): Date {
        return Date(json.y().z())
    }
}
