/*
 * Gson deserializer that rebuilds a Date from a JSON number of epoch milliseconds, the form
 * DateSerializer writes; a non-primitive element or non-numeric text makes the conversion throw.
 */
package app.util3

import com.google.gson.JsonParseException

import com.google.gson.JsonDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.Date

class DateDeserializer : JsonDeserializer<Date> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        return Date(json.asJsonPrimitive.asLong)
    }
}
