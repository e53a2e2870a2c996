package launch

typealias LaunchResult2 = LaunchResult
