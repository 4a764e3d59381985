/* Stand-in for the app's native libavutils (an ffmpeg build, not in the tree): NativeUtils.execute
 * hands its ffmpeg command line to this machine's ffmpeg program and returns its exit code. */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_ralrilor_app_common_avutils_NativeUtils_execute(JNIEnv *env, jclass cls, jstring cmd) {
    const char *chars = (*env)->GetStringUTFChars(env, cmd, NULL);
    char *line = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, cmd, chars);
    /* the command's words are split on spaces, as the app's callers build them */
    char *argv[256];
    int argc = 0;
    for (char *word = strtok(line, " "); word != NULL && argc < 255; word = strtok(NULL, " ")) {
        argv[argc++] = word;
    }
    argv[argc] = NULL;
    int status = -1;
    pid_t pid = argc > 0 ? fork() : -1;
    if (pid == 0) {
        int null = open("/dev/null", O_RDWR);
        dup2(null, 0);
        dup2(null, 1);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid) {
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        status = -1;
    }
    free(line);
    return status;
}
