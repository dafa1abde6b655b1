package app.util.path

open class BasePathHelper
