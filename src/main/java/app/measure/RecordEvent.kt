package app.measure

typealias RecordEvent = EventType
