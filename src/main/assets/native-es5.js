// Stand-in for the bundled JS runtime script of the cloud game JS core: the stand-in core runs no script.
