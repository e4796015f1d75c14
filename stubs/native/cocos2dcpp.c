/* Plain stand-in for the cocos2d-x game's native library (libcocos2dcpp.so): the game engine is
 * not rebuilt, so starting and ending the game do nothing. */
void Java_com_branelor_modules_scgames_ThrowGameFragment_nativeStart(void *env, void *cls) { }

void Java_com_branelor_modules_scgames_ThrowGameFragment_nativeEnd(void *env, void *cls) { }
