/*
 * Gson serializer that writes a Date as a plain JSON number of epoch milliseconds, for example
 * 1000 for one second after the epoch, which DateDeserializer reads back.
 */
package app.util3

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.Date

class DateSerializer : JsonSerializer<Date> {
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.time)
    }
}
