package app.util3

import ef.k_2
import ef.o_2
import ef.p_2
import ef.q_2

import java.lang.reflect.Type
import java.util.Date

class DateSerializer : q_2<Date?> {
    override fun a(src: Date, typeOfSrc: Type, context: p_2): k_2 {
        return o_2(src.time)
    }
}
